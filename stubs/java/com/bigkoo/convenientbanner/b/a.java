// Stand-in for ConvenientBanner's CBViewHolderCreator under its obfuscated name b.a:
// a() makes one page holder per banner page.
package com.bigkoo.convenientbanner.b;

public interface a<H> {
    H a();
}
