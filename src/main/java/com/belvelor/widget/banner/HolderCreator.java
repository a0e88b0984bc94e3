package com.belvelor.widget.banner;

/**
 * Makes the holder that builds and fills one page of a ConvenientBanner; each page gets its own.
 */
public interface HolderCreator {

	Object createHolder();
}
