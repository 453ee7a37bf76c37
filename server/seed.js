// Writes seed.json into the running Parse server. Rows keep fixed objectIds, so a second run
// updates them in place.
const fs = require('fs');
const path = require('path');

const api = 'http://127.0.0.1:1337/parse';
const headers = {
    'X-Parse-Application-Id': 'alveno-map',
    'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'alveno-master-key',
};

async function call(method, url, body, contentType = 'application/json') {
    const res = await fetch(api + url, {
        method,
        headers: { ...headers, 'Content-Type': contentType },
        body: body === undefined || contentType !== 'application/json' ? body : JSON.stringify(body),
    });
    const json = await res.json();
    if (!res.ok) throw new Error(`${method} ${url}: ${JSON.stringify(json)}`);
    return json;
}

async function seed() {
    const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
    for (const [className, rows] of Object.entries(data)) {
        for (const { objectId, file, ...fields } of rows) {
            if (file) {
                // Uploaded on each run: the files folder may be new while the database is not.
                const saved = await call('POST', '/files/' + path.basename(file),
                    fs.readFileSync(path.join(__dirname, file)), 'text/plain');
                fields.file = { __type: 'File', name: saved.name };
            }
            const where = encodeURIComponent(JSON.stringify({ objectId }));
            if ((await call('GET', `/classes/${className}?where=${where}`)).results.length) {
                await call('PUT', `/classes/${className}/${objectId}`, fields);
            } else {
                await call('POST', `/classes/${className}`, { objectId, ...fields });
            }
        }
        console.log(`seeded ${rows.length} ${className}`);
    }
}

seed().catch(e => {
    console.error(e.message);
    process.exit(1);
});
