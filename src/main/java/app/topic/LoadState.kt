package app.topic

/** State of the hint message: COLLAPSED, LOADING while the hint is fetched, LOADED or EXPANDED with its text, FAILED. */
enum class LoadState { COLLAPSED, LOADING, EXPANDED, LOADED, FAILED }
