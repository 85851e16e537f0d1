/*
 * Pairs a ResolveInfo with a float weight so lists can be sorted by weight; equality and hashing
 * look only at the weight, not the ResolveInfo.
 */
package com.mivorio.dev349673.app401066;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable {
    public float weight;
    final ResolveInfoSorter owner;

    public final ResolveInfo resolveInfo;

    public WeightedResolveInfo(ResolveInfoSorter resolveInfoSorter, ResolveInfo resolveInfo) {
        owner = resolveInfoSorter;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public final int compareTo(Object object) {
        // Subtracts this weight's bits from the other's, giving descending order for non-negative
        // weights: this 1.0f (1065353216) against 2.0f (1073741824) returns 8388608, so 1.0 sorts
        // after 2.0.
        return Float.floatToIntBits(((WeightedResolveInfo) object).weight) - Float.floatToIntBits(weight);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        return Float.floatToIntBits(weight) == Float.floatToIntBits(((WeightedResolveInfo) object).weight);
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(weight) + 31;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append("resolveInfo:").append(this.resolveInfo.toString());
        // BigDecimal prints the float's exact binary value, e.g. 0.1f shows as
        // 0.100000001490116119384765625.
        stringBuilder.append("; weight:").append(new BigDecimal(this.weight));
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
