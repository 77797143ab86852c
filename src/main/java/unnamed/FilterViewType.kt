package unnamed

/**
Account for different types of view when we have sectioned lists.
 */
enum class FilterViewType(val value: Int) {
    Section(0),
    Filter(1);

    /**
     * fromValue throws NoSuchElementException for an int matching no entry.
     */
    companion object {
        //
        // convert viewtype to an enum
        //
        fun fromValue(value: Int) = FilterViewType.values().first { it.value == value }
    }

}
