/*
 * Holds a URL override flag set to false and one fixed sample deal URL.
 */
package com.pellatia.flight.utils.develop

class Develop {
	companion object {
		const val shouldOverrideUrl = false
		val testUrl = "https://www.flight-deals.example/sk/akciova-letenka/G-12142"
		
		fun fillMockData() {
		}
	}
}
