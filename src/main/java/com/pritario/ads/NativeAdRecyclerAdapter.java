/*
 * Declares an empty class with no members or behavior.
 */
package com.pritario.ads;

public class NativeAdRecyclerAdapter {}
