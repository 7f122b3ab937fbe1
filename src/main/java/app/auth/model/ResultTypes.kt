/*
 * Gives the API call results the names this package uses; each alias is the same type as its
 * target, so a value passes between both names with no conversion.
 */
package app.auth.model

import com.soldetor.data.model.AuthenticationRequest
import com.soldetor.data.model.CreateAccountResponse
import com.soldetor.data.model.EvaluationResponse
import com.soldetor.data.model.LoginResponse
import com.soldetor.data.model.Member
import com.soldetor.data.model.RegisterPasscodeResponse
import com.soldetor.data.model.VersionResponse

// The answers of the API calls, under the names the call functions of this package give them.
typealias CheckVersionResponse = VersionResponse
typealias AuthRequestResponse = AuthenticationRequest
/**
 * The alias shares its simple name with its target, so the target is written out in full, because
 * importing it would clash with the alias.
 */
typealias IdCheckResponse = com.soldetor.data.model.IdCheckResponse
typealias GetMyIdResponse = Member
typealias AuthResponse = LoginResponse
typealias PasscodeResponse = RegisterPasscodeResponse
typealias RequestEvaluationResponse = EvaluationResponse
typealias AccountResponse = CreateAccountResponse
