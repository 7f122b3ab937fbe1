package com.soldetor.data.model

import java.io.Serializable

/** The evaluation request answers with no field the app reads. */
class EvaluationResponse : Serializable
