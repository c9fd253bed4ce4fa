// Stand-in for ConvenientBanner's item click listener under its obfuscated name c.b:
// a(position) gets the tapped item's index in the data list.
package com.bigkoo.convenientbanner.c;

public interface b {
    void a(int position);
}
