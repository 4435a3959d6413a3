/*
 * Merges optional asset and remote inputs, with a status, into one output.
 */
package data.combine

import com.elvalia.japperlib.data.Status

interface DataCombiner<Input, Output> {
  fun combine(assetModel: Input?, remoteModel: Input?, status: Status): Output
}
