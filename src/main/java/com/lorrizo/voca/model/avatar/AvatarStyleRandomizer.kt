package com.lorrizo.voca.model.avatar

import kotlin.random.Random

/**
 * Picks a random [AvatarStyle]. Takes the RNG as a parameter.
 */
object AvatarStyleRandomizer {

    fun randomize(
        data: AvatarStyleData,
        current: AvatarStyle,
        random: Random = Random.Default,
    ): AvatarStyle {
        val skinColorID = data.skinColors.randomOrNull(random)?.id ?: current.skinColorID

        // Built fresh, so saved keys that match no enum section are dropped.
        val decorates = buildMap {
            for (section in DecorateGroupType.entries) {
                val pool = data.decorateGroups.firstOrNull { it.id == section.raw }?.decorates.orEmpty()
                if (section.allowEmpty) {
                    // The one extra outcome means "none". A pool of 3 gives each decorate and no
                    // accessory a 1-in-4 chance. An empty pool always gives none.
                    val choice = random.nextInt(pool.size + 1)
                    if (choice < pool.size) put(section.raw, pool[choice].id)
                    // else: no accessory on this section
                } else {
                    // An empty pool keeps the current selection.
                    val decorateID = pool.randomOrNull(random)?.id ?: current.decorates[section.raw]
                    if (decorateID != null) put(section.raw, decorateID)
                }
            }
        }

        return current.copy(skinColorID = skinColorID, decorates = decorates)
    }
}
