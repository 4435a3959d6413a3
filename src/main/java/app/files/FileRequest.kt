package app.files

/**
 * Several files requested together; their responses are combined into one CombinedResponse.
 */
class FileRequest(val requests: List<FileBoxRequest>)
