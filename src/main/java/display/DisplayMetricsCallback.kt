package display

/** Receives the metrics of the display a view is shown on. */
interface DisplayMetricsCallback
