package unnamed

/**
Account for different types of view when we have sectioned lists.
 */
enum class FilterValueViewType(val value: Int) {
    Value(0),
    Header(1);

    /**
     * fromValue throws NoSuchElementException for an int matching no entry.
     */
    companion object {
        //
        // convert viewtype to an enum
        //
        fun fromValue(value: Int) = FilterValueViewType.values().first { it.value == value }
    }

}
