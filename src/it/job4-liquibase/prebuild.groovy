evaluate(new File(itSources, 'bundle.groovy'))
copyBundle('bundle')
// Root pom at the code and data-model version the bundle already has: no migration update.
copyBundle('same-model')
edit('same-model', 'pom.xml') {
    it.replace('<usecase.code>shop</usecase.code>', '<usecase.code>sales</usecase.code>')
      .replace('<usecase.model-version>2</usecase.model-version>', '<usecase.model-version>1</usecase.model-version>')
}
