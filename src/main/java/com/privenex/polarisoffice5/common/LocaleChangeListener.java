/*
 * Single callback for objects that refresh their displayed text after a locale change.
 */
package com.privenex.polarisoffice5.common;

public interface LocaleChangeListener {

	void onLocaleChanged();

}
