/*
 * Empty subclass that inherits all its behaviour from CalendarsUrlFilterActivitySingleTask.
 */
package com.pellatia.flight.ui.flights.calendars.url

class CalendarsUrlFilterActivity : CalendarsUrlFilterActivitySingleTask() {

}
