/*
 * Declares the two shimmer variants, DEFAULT and TOP, visible only within this package.
 */
package com.lorsatro.views.shimmer;

enum ShimmerType {
    DEFAULT, TOP;
}
