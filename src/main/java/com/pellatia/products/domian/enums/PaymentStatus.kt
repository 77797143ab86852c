/*
 * Two possible outcomes of a payment: it failed or succeeded.
 */
package com.pellatia.products.domian.enums

enum class PaymentStatus {
    Failed,
    Success
}
