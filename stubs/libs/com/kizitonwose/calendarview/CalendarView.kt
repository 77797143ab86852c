// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls (flight/ui/calendar/fragments/CalendarDayFragment,
// flight/ui/flights/activities/FlightsCalendarActivity).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

/**
 * A vertical list of months. Each month shows the view of the layout attribute cv_monthHeaderResource as its
 * header, bound by monthHeaderBinder, and then its week rows of seven views of the layout attribute
 * cv_dayViewResource, bound by dayBinder. Nothing is shown before setup() names the month range.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    private var dayViewResource = 0
    private var monthHeaderResource = 0
    private var months: List<CalendarMonth> = emptyList()

    init {
        dayViewResource = layoutAttribute(attrs, "cv_dayViewResource")
        monthHeaderResource = layoutAttribute(attrs, "cv_monthHeaderResource")
        // Only the day and month-header layout attributes are read. Others such as cv_orientation,
        // cv_scrollMode and cv_monthFooterResource are ignored, so the list is always vertical,
        // scrolls freely rather than by page, and has no footers.
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }

    /** Reads a reference attribute that the app declares (res/values attrs) by its name. */
    private fun layoutAttribute(attrs: AttributeSet?, name: String): Int {
        if (attrs == null) return 0
        val attrId = resources.getIdentifier(name, "attr", context.packageName)
        if (attrId == 0) return 0
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(attrId))
        try {
            return typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
    }

    /** Shows the months from startMonth to endMonth, both included, with weeks starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = mutableListOf<CalendarMonth>()
        var month = startMonth
        while (!month.isAfter(endMonth)) {
            list.add(CalendarMonth.of(month, firstDayOfWeek))
            month = month.plusMonths(1)
        }
        months = list
        adapter = MonthAdapter()
    }

    /** Scrolls so that the given month is at the top; a month outside the set-up range is ignored. */
    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index < 0) return
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
            ?: scrollToPosition(index)
    }

    /** Binds every shown day and header again. */
    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    private class MonthViewHolder(
        val root: LinearLayout,
        val header: View?,
        val weekRows: List<LinearLayout>,
        val dayViews: List<List<View>>
    ) : RecyclerView.ViewHolder(root)

    private inner class MonthAdapter : RecyclerView.Adapter<MonthViewHolder>() {

        override fun getItemCount(): Int = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val header = if (monthHeaderResource != 0) inflater.inflate(monthHeaderResource, root, false) else null
            header?.let { root.addView(it) }
            val weekRows = mutableListOf<LinearLayout>()
            val dayViews = mutableListOf<List<View>>()
            // A month spans at most six week rows.
            repeat(6) {
                val row = LinearLayout(parent.context).apply { orientation = LinearLayout.HORIZONTAL }
                val days = mutableListOf<View>()
                if (dayViewResource != 0) {
                    repeat(7) {
                        val dayView = inflater.inflate(dayViewResource, row, false)
                        // Each day gets a seventh of the row's width and the height its own layout
                        // asks for, while the library makes day cells square by default.
                        val height = dayView.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                        row.addView(dayView, LinearLayout.LayoutParams(0, height, 1f))
                        days.add(dayView)
                    }
                }
                root.addView(
                    row,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
                weekRows.add(row)
                dayViews.add(days)
            }
            return MonthViewHolder(root, header, weekRows, dayViews)
        }

        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            val month = months[position]
            holder.header?.let { header ->
                monthHeaderBinder?.let { binder ->
                    @Suppress("UNCHECKED_CAST")
                    val typedBinder = binder as MonthHeaderFooterBinder<ViewContainer>
                    typedBinder.bind(containerOf(header, binder) { typedBinder.create(header) }, month)
                }
            }
            holder.weekRows.forEachIndexed { rowIndex, row ->
                val week = month.weekDays.getOrNull(rowIndex)
                row.visibility = if (week == null) View.GONE else View.VISIBLE
                if (week == null) return@forEachIndexed
                holder.dayViews[rowIndex].forEachIndexed { dayIndex, dayView ->
                    val day: CalendarDay = week[dayIndex]
                    dayBinder?.let { binder ->
                        @Suppress("UNCHECKED_CAST")
                        val typedBinder = binder as DayBinder<ViewContainer>
                        typedBinder.bind(containerOf(dayView, binder) { typedBinder.create(dayView) }, day)
                    }
                }
            }
        }

        /** The container made for this view by this binder, made once and kept in the view's tag. */
        private fun containerOf(view: View, binder: Any, create: () -> ViewContainer): ViewContainer {
            val kept = view.tag as? Pair<*, *>
            if (kept != null && kept.first === binder) return kept.second as ViewContainer
            val container = create()
            view.tag = Pair(binder, container)
            return container
        }
    }
}
