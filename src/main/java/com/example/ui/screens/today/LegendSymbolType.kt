/*
 * Eight symbol kinds that legend entries and tap steps refer to.
 */
package com.example.ui.screens.today

enum class LegendSymbolType {
    REQUIRED_OPEN,
    OPTIONAL_BUFFER,
    PERIOD_TARGET_REACHED,
    PERIOD_REST_DAY,
    COMPLETED_TODAY,
    FAILED_TODAY,
    PAUSED,
    NUMERIC_RING,
}
