package app.files

class FileBoxRequest(val url: String)
