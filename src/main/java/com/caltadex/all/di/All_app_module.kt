/*
 * Builds the Koin module list for the combined app: a local module registers the bottom-menu view
 * model, and a getter merges it with the common, flights, articles, products and
 * dynamic-combinations modules.
 */
package com.caltadex.all.di

import com.caltadex.all.ui.MainBottomMenuActivityViewModel
import com.caltadex.articles.di.articlesModule
import com.caltadex.articles.di.articlesNetworkModule
import com.caltadex.articles.di.articlesRoomModule
import com.caltadex.common.di.baseRoomModule
import com.caltadex.common.di.commonAppModule
import com.pellatia.dynamiccombinations.data.di.dynamicCombinationsModule
import com.pellatia.dynamiccombinations.data.di.dynamicCombinationsNetworkModule
import com.pellatia.dynamiccombinations.data.di.dynamicCombinationsRoomModule
import com.pellatia.flight.data.di.flightsModules
import com.pellatia.flight.data.di.flightsNetworkModule
import com.pellatia.flight.data.di.flightsRoomModule
import com.pellatia.products.di.productsModule
import com.pellatia.products.di.productsNetworkModule
import com.pellatia.products.di.productsRoomModule
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val allAppModule = module {
    // Each get() is resolved by its parameter's type from the loaded modules, so all ten types
    // must be defined somewhere in allAppModules or Koin fails when the view model is created.
    viewModel { MainBottomMenuActivityViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}

val allAppModules : List<Module> get() {
    var list = mutableListOf(commonAppModule, flightsRoomModule, flightsNetworkModule, allAppModule, baseRoomModule, articlesRoomModule, articlesModule, articlesNetworkModule,
            productsModule, productsRoomModule, productsNetworkModule,
            dynamicCombinationsModule, dynamicCombinationsNetworkModule, dynamicCombinationsRoomModule
    )
    // flightsModules is itself a list, so it is appended after the fixed entries; the getter
    // builds a new list on every read.
    list.addAll(flightsModules)
    return list
}
