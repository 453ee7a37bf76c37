// Parse server of the Alveno map app: REST API on http://127.0.0.1:1337/parse, data in PostgreSQL.
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

process.chdir(__dirname); // the files adapter keeps uploads in ./files (not tracked)
const env = process.env;
const serverURL = 'http://127.0.0.1:1337/parse';

ParseServer.startApp({
    appId: 'alveno-map',
    clientKey: 'alveno-client-key',
    masterKey: env.PARSE_MASTER_KEY || 'alveno-master-key',
    databaseURI: env.DATABASE_URI || 'postgres://alveno:alveno@127.0.0.1:5432/alveno_map',
    filesAdapter: new FSFilesAdapter(),
    serverURL,
    publicServerURL: serverURL,
    host: '127.0.0.1',
    port: 1337,
    mountPath: '/parse',
    allowCustomObjectId: true,
    allowClientClassCreation: true,
    fileUpload: { enableForPublic: true }, // the app uploads files with the client key alone
    encodeParseObjectInCloudFunction: true,
    pages: { enableRouter: true },
    enableInsecureAuthAdapters: false,
    databaseOptions: { allowPublicExplain: false },
}).catch(e => {
    console.error(e);
    process.exit(1);
});
