package com.galrerio.dclleaderboards

/**
 * Enum to distinguish between Solo and Team entries.
 */
enum class ResultType { SOLO, TEAM }
