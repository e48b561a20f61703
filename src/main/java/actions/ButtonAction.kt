package actions

/** A button's label and what a tap on it does. */
class ButtonAction(val text: String, val onClick: () -> Unit)
