package com.pellatia.flight.ui.calendar

/**
 * Opened from notifications in a task of its own (see the manifest). Inherits all behaviour
 * unchanged; only the class itself is distinct.
 */
class CalendarActivityNoBackStack : CalendarActivity()
