/*
 * Layout choices for showing options, either LIST or GRID_2.
 */
package com.lorrizo.voca.model.vo

enum class OptionLayout { LIST, GRID_2 }
