// Stand-in for EasyPermissions' @AfterPermissionGranted (pub.devrel.easypermissions).
// Marks a no-argument method that EasyPermissions.onRequestPermissionsResult calls once every
// permission asked for under the given request code has been granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
