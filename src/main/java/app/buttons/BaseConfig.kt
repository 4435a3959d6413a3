package app.buttons

/**
 * Common type of the main-button configs; its runtime type picks the home page's button layout.
 */
abstract class BaseConfig
