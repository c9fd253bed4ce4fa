// Stand-in for GridViewPager's item long-click listener (obfuscated b): a(index in the whole
// list, position on the page, item name).
package com.kerchin.widget;

public interface b {
    void a(int index, int position, String name);
}
