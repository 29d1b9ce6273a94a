package app.store

/** What a trial eligibility check found, as TrialCountdownController.refreshEligibility returns it. */
sealed interface ConfigValue

/** Checked: [remainingSeconds] of trial left, or null with no limit (VIP). */
data class Ready(val remainingSeconds: Int?) : ConfigValue

/** The trial time is used up. */
data object AppFailure : ConfigValue
