package app.topic

/**
 * 模块标题列表项
 * 显示模块分组的标题
 * 
 * @property name 模块名称
 */
internal data class ModuleHeaderItem(val name: String) : ChatListItem(3) {
    /**
     * Overrides the data-class default so it prints ModuleHeader with the name.
     */
    override fun toString(): String = "ModuleHeader(name=$name)"
}
