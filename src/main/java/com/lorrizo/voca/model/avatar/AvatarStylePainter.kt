package com.lorrizo.voca.model.avatar

/**
 * Paints an [AvatarStyle] onto the avatar by driving the bridge's part controls.
 *
 * Returns the number of bridge calls it made.
 */
object AvatarStylePainter {

    /**
     * Paint [style] - every part colour, and every group's selected decorate shown, the rest
     * hidden.
     */
    fun apply(style: AvatarStyle, data: AvatarStyleData, bridge: Live2DAvatarBridge): Int {
        var calls = 0
        val colour = data.skinColors.firstOrNull { it.id == style.skinColorID }
        colour?.partColors?.forEach { (id, hex) ->
            bridge.setPartColor(id, hex)
            calls++
        }
        for (group in data.decorateGroups) {
            // Hide every decorate of the group in one call first, so nothing shown earlier stays
            // visible, even when no decorate is selected.
            val all = group.decorates.flatMap { decorate -> decorate.parts.map { it.id } }
            if (all.isNotEmpty()) {
                bridge.setPartVisible(all, false)
                calls++
            }
            val selectedID = style.decorates[group.id] ?: continue
            val decorate = group.decorates.firstOrNull { it.id == selectedID } ?: continue
            // Runs after the skin colours above, so a mesh's own colour overrides the skin colour
            // set for that id.
            calls += applyDecorate(decorate, colour, bridge)
        }
        return calls
    }

    /** Re-paint just one group: hide every part of [group], then show its selected decorate. */
    fun applyGroup(
        group: DecorateGroupType,
        style: AvatarStyle,
        data: AvatarStyleData,
        bridge: Live2DAvatarBridge,
    ): Int {
        var calls = 0
        val colour = data.skinColors.firstOrNull { it.id == style.skinColorID }
        // An unknown group changes nothing and reports zero calls.
        val decorateGroup = data.decorateGroups.firstOrNull { it.id == group.raw } ?: return 0
        val all = decorateGroup.decorates.flatMap { decorate -> decorate.parts.map { it.id } }
        if (all.isNotEmpty()) {
            bridge.setPartVisible(all, false)
            calls++
        }
        val selectedID = style.decorates[group.raw] ?: return calls
        val decorate = decorateGroup.decorates.firstOrNull { it.id == selectedID } ?: return calls
        calls += applyDecorate(decorate, colour, bridge)
        return calls
    }

    /** Paint only the skin colour, leaving clothes and background alone. */
    fun applySkinColor(
        style: AvatarStyle,
        data: AvatarStyleData,
        bridge: Live2DAvatarBridge,
    ): Int {
        val colour = data.skinColors.firstOrNull { it.id == style.skinColorID } ?: return 0
        colour.partColors.forEach { (id, hex) -> bridge.setPartColor(id, hex) }
        // One bridge call per entry, so the count equals the map size.
        return colour.partColors.size
    }

    /** Show [decorate]'s parts and paint its art meshes. */
    private fun applyDecorate(
        decorate: Decorate,
        colour: SkinColor?,
        bridge: Live2DAvatarBridge,
    ): Int {
        var calls = 0
        val partIDs = decorate.parts.map { it.id }
        if (partIDs.isNotEmpty()) {
            bridge.setPartVisible(partIDs, true)
            calls++
        }
        for (part in decorate.parts) {
            for (mesh in part.artMeshes) {
                when {
                    // A mesh's own colour wins even when it also needs the skin colour.
                    !mesh.colorHex.isNullOrEmpty() -> {
                        bridge.setPartColor(mesh.id, mesh.colorHex)
                        calls++
                    }
                    // Meshes without their own colour take the skin colour.
                    mesh.needColor && colour != null -> {
                        // A skin colour with no entry for this mesh leaves it unpainted and moves
                        // on to the next mesh.
                        val hex = colour.partColors?.get(mesh.id) ?: continue
                        bridge.setPartColor(mesh.id, hex)
                        calls++
                    }
                }
            }
        }
        return calls
    }
}
