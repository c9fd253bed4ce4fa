// Stand-in for GridViewPager's item click listener (obfuscated a_2): a(index in the whole list,
// position on the page, item name).
package com.kerchin.widget;

public interface a_2 {
    void a(int index, int position, String name);
}
