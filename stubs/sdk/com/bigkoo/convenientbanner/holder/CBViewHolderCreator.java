/*
 * Stand-in for the ConvenientBanner library, which is not served: a small working banner, a
 * ViewPager of pages made by holders, a row of indicator dots, and turning to the next page at an
 * interval (back to the first page after the last one when looping).
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
