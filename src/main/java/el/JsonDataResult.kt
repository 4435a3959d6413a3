package el

sealed class JsonDataResult {

    data class Success(val data: JsonTemplateData) : JsonDataResult()

    data class Failure(val exception: Exception) : JsonDataResult()
}
