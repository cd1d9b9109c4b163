// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.support;

/** A calculation that fills its parameters into a format pattern. */
public interface CalcTemplate {

    String getFormatPattern();
}
