// Stand-in for GridViewPager's item model (obfuscated d): a name and an icon image URL.
package com.kerchin.widget;

public class d {
    final String name;
    final String iconUrl;

    public d(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
