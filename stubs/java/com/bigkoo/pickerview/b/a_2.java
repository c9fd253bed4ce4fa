// Stand-in for Android-PickerView's (obfuscated) dismiss listener: a(Object) gets the picker that closed.
package com.bigkoo.pickerview.b;

public interface a_2 {
    void a(Object picker);
}
