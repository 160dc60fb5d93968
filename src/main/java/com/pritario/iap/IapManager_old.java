/*
 * Declares an empty public class with no fields or methods.
 */
package com.pritario.iap;

public class IapManager_old {}
