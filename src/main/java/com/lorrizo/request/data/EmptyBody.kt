package com.lorrizo.request.data

/** A body with no fields: sent as "{}". */
class EmptyBody
