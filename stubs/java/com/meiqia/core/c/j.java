// Stand-in for Meiqia chat's message-list callback (com.meiqia.core.c.j, obfuscated):
// a(List) gets the messages asked for, a(int, String) a failure code and text.
package com.meiqia.core.c;

import com.meiqia.core.b.f;

import java.util.List;

public interface j {
    void a(List<f> messages);

    void a(int code, String message);
}
