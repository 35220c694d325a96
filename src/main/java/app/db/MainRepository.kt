/*
 * Receives a remote data source as a plain constructor parameter and declares no members.
 */
package app.db

import app.data.remote.RemoteDataSource

class MainRepository(mainDatasource: RemoteDataSource) {

}
