/*
 * Builds SyncRepositoryImpl instances from a network fetcher and a SyncMapper.
 */
package sync2

import network.NetworkConfigBuilder
import network.NetworkFetcher
import network.NetworkFetcherFactory

object SyncRepositoryFactory {
    /**
     * Each call builds a new default config, fetcher and mapper, then hands them to
     * createRepository.
     */
    fun createSyncRepository(): SyncRepository {
        val config = NetworkConfigBuilder().build()
        val fetcher = NetworkFetcherFactory
            .createFetcher(config)
        val mapper = SyncMapper.create()
        return createRepository(fetcher, mapper)
    }

    /**
     * Takes the fetcher and mapper ready-made instead of building defaults.
     */
    fun createRepository(
        fetcher: NetworkFetcher,
        mapper: SyncMapper
    ): SyncRepository {
        return SyncRepositoryImpl(fetcher, mapper)
    }
}
