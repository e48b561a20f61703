package am

/** The owner of the dashboard's product-tour offer (the main screen). */
interface TourCallback
