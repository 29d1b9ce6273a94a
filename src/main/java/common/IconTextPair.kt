package common

/** An icon and a second resource (a label or a size) shown with it. */
data class IconTextPair(val iconRes: Int, val valueRes: Int)
