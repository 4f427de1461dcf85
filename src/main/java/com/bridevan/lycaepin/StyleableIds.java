package com.bridevan.lycaepin;

// Attribute resource ids of custom styleables
public final class StyleableIds {

    public static final int[] LycaButton = {2130968854, 2130968855, 2130968956, 2130969007};

    public static final int[] RoundedLayout = {2130968743, 2130969278, 2130969279, 2130969280, 2130969517};

}
