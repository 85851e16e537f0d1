package com.mivorio.dev349673.app401066;

/**
 * The owner that WeightedResolveInfo entries are sorted for. ActionBarSherlock's sorting model,
 * ActivityChooserModel, is package-private there and can't be named here.
 */
public interface ResolveInfoSorter {
}
