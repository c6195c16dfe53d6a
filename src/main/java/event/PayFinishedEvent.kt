package event

/** Posted on EventBus when a VIP payment has ended; [success] when it was paid. */
class PayFinishedEvent(val success: Boolean)
