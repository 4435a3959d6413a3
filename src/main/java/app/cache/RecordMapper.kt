/*
 * Converts between the Room row type MappedRecord and FileRecord by copying the same nine fields
 * one to one, with no defaults, validation or transformation.
 */
package app.cache

import app.files.FileRecord

class RecordMapper {

    /**
     * Used on every row that RecordRepositoryImpl reads back from the database.
     */
    fun toRecord(mappedRecord: MappedRecord): FileRecord {
        return FileRecord(
            url = mappedRecord.url,
            filePath = mappedRecord.filePath,
            fileName = mappedRecord.fileName,
            encodedFileName = mappedRecord.encodedFileName,
            fileExtension = mappedRecord.fileExtension,
            createdAt = mappedRecord.createdAt,
            lastReadAt = mappedRecord.lastReadAt,
            etag = mappedRecord.etag,
            fileTotalLength = mappedRecord.fileTotalLength
        )
    }

    /**
     * Used before each insert; only these nine fields are persisted, so other FileRecord state,
     * such as isDeleted, is not stored.
     */
    fun toMappedRecord(record: FileRecord): MappedRecord {
        return MappedRecord(
            url = record.url,
            fileName = record.fileName,
            encodedFileName = record.encodedFileName,
            fileExtension = record.fileExtension,
            filePath = record.filePath,
            createdAt = record.createdAt,
            lastReadAt = record.lastReadAt,
            etag = record.etag,
            fileTotalLength = record.fileTotalLength
        )
    }
}
