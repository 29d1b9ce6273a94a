package callstate

/** The speech bubble of the call screen: hidden, or showing the user's or the AI's words. */
abstract class BubbleUi

data object BubbleHidden : BubbleUi()
