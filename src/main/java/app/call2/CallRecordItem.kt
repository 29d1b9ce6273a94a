package app.call2

/** An entry of the call record. */
internal interface CallRecordItem
