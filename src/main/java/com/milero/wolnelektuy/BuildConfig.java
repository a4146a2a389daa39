package com.milero.wolnelektuy;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
