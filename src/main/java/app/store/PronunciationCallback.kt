package app.store

/** The app-store family of the device, as StoreRatingLauncher.getStoreBrand tells it. */
enum class PronunciationCallback { HUAWEI, OPPO, XIAOMI, VIVO, OTHER }
