/*
 * Builds one Koin module for the products feature, declaring three singletons and four view models
 * whose constructor arguments Koin fills by type through get(). Definitions are resolved lazily,
 * so their order inside the block does not matter.
 */
package com.pellatia.products.di

import com.pellatia.products.database.repository.ReservationNotificationRepository
import com.pellatia.products.database.repository.ReservationRepository
import com.pellatia.products.ui.notifications.NotificationDialogViewModel
import com.pellatia.products.ui.products.ProductsFragmentViewModel
import com.pellatia.products.ui.reservation.ReservationsViewModel
import com.pellatia.products.ui.reservation.add.ReservationLoginViewModel
import com.pellatia.products.utils.managers.ProductsPreferenceManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val productsModule = module {

    // androidContext() only works if Koin was started with an Android context registered.
    viewModel { NotificationDialogViewModel(get(),get(), androidContext()) }
    single { ReservationNotificationRepository(get(), get(), get(), get()) }
    // Each get() is matched by parameter type; if any type lacks a definition, Koin throws when
    // this singleton is first requested.
    single { ReservationRepository(get(), get(), get(), get(), get(), get()) }
    viewModel { ReservationLoginViewModel(get(), get(), get(), get()) }
    viewModel {
        ReservationsViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel {
        ProductsFragmentViewModel(
            get(),
            get()
        )
    }
    // createdAtStart builds this manager as soon as Koin starts, rather than on first injection,
    // using the registered Application.
    single(createdAtStart = true) { ProductsPreferenceManager(androidApplication()) }
}
